<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="iw" value="${instQuestWork}"/>
<h1><c:out value="${iw.title}"/></h1>
<c:if test="${not empty workInstQuestResult}"><c:catch><sedno:messages messageContainer="${workInstQuestResult}" path="*"/></c:catch></c:if>
<c:if test="${not empty assignPersonResult}"><c:catch><sedno:messages messageContainer="${assignPersonResult}" path="*"/></c:catch></c:if>
<p><a href="${ctx}/works/${iw.workId}">The work in PBN</a> | Accepted: <c:out value="${iw.instQuestAccepted}"/> | Waiting for revision: <c:out value="${iw.waitingForRevision}"/></p>
<c:if test="${not empty setEmployeePerson}">
  <p><c:out value="${setEmployeePerson.fullName}"/> has <c:out value="${numberOfOtherNotEmployeeAffiliations}${numberOfOtherEmployeeAffiliations}"/> other affiliations to <c:out value="${setEmployeeInstitution.name}"/>.</p>
  <form action="${ctx}/institutions/instQuest2013/setAffiliationsAsEmployee" method="post"><input type="hidden" name="institutionId" value="${setEmployeeInstitution.idInstitution}"/><input type="hidden" name="personId" value="${setEmployeePerson.idPerson}"/><input type="submit" value="Mark all as employee"/></form>
  <form action="${ctx}/institutions/instQuest2013/setAffiliationsAsNotEmployee" method="post"><input type="hidden" name="institutionId" value="${setEmployeeInstitution.idInstitution}"/><input type="hidden" name="personId" value="${setEmployeePerson.idPerson}"/><input type="submit" value="Mark all as not employee"/></form>
</c:if>
<form:form modelAttribute="instQuestWork" action="${ctx}/institutions/instQuest2013/action" method="post">
  <input type="hidden" name="workInstQuestId" value="${iw.workInstQuestId}"/>
  <table>
    <tr><td>Type</td><td><c:out value="${iw.workType}"/></td></tr>
    <tr><td>Title</td><td><form:input path="title" size="80"/></td></tr>
    <tr><td>Publication date</td><td><c:out value="${iw.publicationDate}"/></td></tr>
    <tr><td>Language</td><td><select name="language"><option value="">-</option><c:forEach items="${languages}" var="l"><option value="${l.id}" <c:if test="${l.item == iw.language.item}">selected="selected"</c:if>><c:out value="${l.labelEn}"/></option></c:forEach></select></td></tr>
    <tr><td>Number of sheets</td><td><form:input path="numberOfSheets" size="6"/></td></tr>
    <tr><td>Web of Science</td><td><form:checkbox path="indexedInWebOfScience"/></td></tr>
    <c:if test="${iw.article}"><tr><td>Journal</td><td><c:out value="${iw.articleJournal.title}"/> <form:input path="volume" size="5"/> <form:input path="issueNumber" size="5"/> <form:input path="pagesFromTo" size="8"/></td></tr>
      <tr><td>Content URL</td><td><form:input path="contentUrl" size="60"/></td></tr></c:if>
    <c:if test="${iw.book}"><tr><td>Publisher</td><td><form:input path="publisherName"/></td></tr>
      <tr><td>ISBN</td><td><form:input path="isbn"/></td></tr></c:if>
    <c:if test="${iw.chapter}"><tr><td>Book</td><td><c:out value="${iw.chapterBook.originalTitle}"/> <form:input path="pagesFromTo" size="8"/></td></tr></c:if>
    <tr><td>DOI</td><td><form:input path="doi"/></td></tr>
  </table>
  <input type="submit" name="save" value="Save"/> <input type="submit" name="accept" value="Accept"/> <input type="submit" name="reject" value="Reject"/>
  <input type="submit" name="toRevise" value="To revise"/> <input type="submit" name="setAsRevised" value="Revised"/>
</form:form>
<h2>Authors and affiliations</h2>
<table border="1">
  <c:forEach items="${iw.authors}" var="au">
    <tr><td><c:out value="${au.fullNameInPublication}"/> (<c:out value="${au.role}"/>)
      <c:if test="${not empty au.person}"> = <a href="${ctx}/persons/${au.person.idPerson}"><c:out value="${au.person.fullName}"/></a></c:if>
      <form action="${ctx}/institutions/instQuest2013/action" method="post">
        <input type="hidden" name="workInstQuestId" value="${iw.workInstQuestId}"/><input type="hidden" name="contributionId" value="${au.contributionId}"/>
        Person id <input type="text" name="selectedItemId" size="6"/> <input type="submit" name="assignPerson" value="Assign"/></form></td>
      <td><c:forEach items="${au.authorWorkInstUnits}" var="awu">
        <form action="${ctx}/institutions/instQuest2013/action" method="post">
          <c:out value="${awu.workInstUnit.nameInPublication}"/> employee: <c:out value="${awu.employee}"/>, main: <c:out value="${awu.mainAffiliation}"/>
          <input type="hidden" name="workInstQuestId" value="${iw.workInstQuestId}"/><input type="hidden" name="affiliationId" value="${awu.affiliationId}"/>
          <input type="submit" name="setEmployee" value="Employee"/> <input type="submit" name="setNotEmployee" value="Not employee"/>
          <input type="submit" name="setMainAffiliation" value="Main"/> <input type="submit" name="setNotMainAffiliation" value="Not main"/>
        </form></c:forEach></td></tr>
  </c:forEach>
</table>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="wizardStep" value="affiliations"/><%@ include file="/WEB-INF/views/work/wizard/steps.jspf" %>
<c:set var="ev" value="${flowExecutionUrl}&_eventId="/>
<form:form modelAttribute="workFormModel" action="${flowExecutionUrl}" method="post">
<h2>Institutions named in the work</h2>
<table border="1">
  <c:forEach items="${wfm.work.workInstitutions}" var="wi" varStatus="s">
    <tr><td>${s.count}</td><td><form:input path="work.workInstitutions[${s.index}].nameInPublication" size="60"/></td>
      <td><c:if test="${not empty wi.institution}"><c:out value="${wi.institution.name}"/> <a href="${ev}removeInstitutionBinding&amp;selectedIndex=${s.index}">unbind</a></c:if>
        <c:url var="instSearch" value="/search"><c:param name="select" value=""/><c:param name="searchCategory" value="INSTITUTION"/><c:param name="inSelectionMode" value="true"/><c:param name="filter.globalKey" value="${wi.nameInPublication}"/><c:param name="callbackUrl" value="${ev}institutionSelected&selectedIndex=${s.index}"/></c:url>
        <a href="${instSearch}">find the institution</a>
        <c:choose><c:when test="${wi.confirmed}">confirmed <a href="${ev}disconfirmWorkInstitution&amp;selectedIndex=${s.index}">withdraw</a></c:when>
          <c:otherwise><a href="${ev}confirmWorkInstitution&amp;selectedIndex=${s.index}">confirm</a></c:otherwise></c:choose></td>
      <td><a href="${ev}moveWorkInstitutionUp&amp;selectedIndex=${s.index}">up</a> <a href="${ev}moveWorkInstitutionDown&amp;selectedIndex=${s.index}">down</a> <a href="${ev}removeWorkInstitution&amp;selectedIndex=${s.index}">remove</a></td></tr>
  </c:forEach>
</table>
<p>Add <form:input path="ext.numberOfNewWorkInstitutionRecords" size="2"/> rows <input type="submit" name="_eventId_addEmptyWorkInstitutions" value="Add"/></p>
<h2>Affiliations of the contributors</h2>
<table border="1">
  <c:forEach items="${wfm.work.contributions}" var="co" varStatus="s">
    <tr><td><c:out value="${co.contributorLastName}"/> <c:out value="${co.contributorFirstName}"/></td>
      <td><c:forEach items="${wfm.work.workInstitutions}" var="wi"><label><form:checkbox path="work.contributions[${s.index}].ext.workInstitutionGuiCodes" value="${wi.ext.guiCode}"/> <c:out value="${wi.nameInPublication}"/></label><br/></c:forEach></td></tr>
  </c:forEach>
</table>
<%@ include file="/WEB-INF/views/work/wizard/nav.jspf" %>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Questionnaire 2013: <c:out value="${contentTitleExt}"/></h1>
<p>Works waiting for revision: <c:out value="${numberOfWorksWaitingForRevision}"/>. Publication years <c:out value="${instQuestPublicationYearFrom}"/>-<c:out value="${instQuestPublicationYearTo}"/>.</p>
<form:form modelAttribute="workInstQuestSearchRequest" action="${ctx}/institutions/${workInstQuestSearchRequest.filter.institutionId}/instQuest2013" method="get">
  Title <form:input path="filter.workTitle"/> Author <form:input path="filter.authorLastName"/> <form:input path="filter.authorFirstName"/>
  Type <form:select path="filter.workType"><form:option value="" label="-"/><form:options/></form:select>
  <input type="submit" value="Search"/>
</form:form>
<table border="1">
  <tr><th>Work</th><th>Accepted</th><th>Score</th><th>Revision</th></tr>
  <c:forEach items="${workInstQuestSearchResult.guiResultRecords}" var="r"><c:set var="wiq" value="${r.workInstQuest}"/>
    <tr><td><a href="${ctx}/institutions/instQuest2013/workDetails?workInstQuestId=${wiq.idWorkInstQuest}"><c:out value="${wiq.work.originalTitle}"/></a></td>
      <td><c:out value="${wiq.institutionQuest2013Accepted}"/></td>
      <td><c:out value="${wiq.institutionQuest2013MinScore}"/>-<c:out value="${wiq.institutionQuest2013MaxScore}"/></td>
      <td><c:out value="${wiq.waitingForRevision}"/></td></tr>
  </c:forEach>
</table>
<c:set var="pagingResult" value="${workInstQuestSearchResult}"/><c:set var="pagingLink" value="${pageLink}"/>
<%@ include file="/WEB-INF/views/common/paging.jspf" %>
<h2>CSV</h2>
<form action="${ctx}/institutions/${workInstQuestSearchRequest.filter.institutionId}/instQuest2013/generateCsv" method="get">
  <select name="workInstCsvType"><option>ARTICLES</option><option>MONOGRAPHS</option><option>CHAPTER_MONOGRAPHS</option><option>CHAPTERS</option></select>
  <select name="instQuest2013PublicationList"><option value="">(all lists)</option>
    <c:forEach items="LANGUAGE_POLISH,LANGUAGE_CONGRESSIONAL,LANGUAGE_OTHER,ARTICLE_LIST_A,ARTICLE_LIST_B,ARTICLE_LIST_C,ARTICLE_OTHER_JOURNAL" var="pl"><option>${pl}</option></c:forEach></select>
  <input type="submit" value="Download"/>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

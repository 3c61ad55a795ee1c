<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Issues</h1>
<form:form modelAttribute="issueSearchRequest" action="${ctx}/issues" method="get">
  Status <form:select path="filter.status"><form:option value="" label="-"/><form:options/></form:select>
  Type <form:select path="filter.issueType"><form:option value="" label="-"/><form:options/></form:select>
  Concerning <form:select path="filter.issueRelatedClass"><form:option value="" label="-"/><form:options/></form:select>
  <input type="submit" value="Search"/>
</form:form>
<p><a href="${ctx}/issues/journalQuestionnaireIssues/exportToCsv">Questionnaire issues as CSV</a></p>
<c:set var="manageIssues" value="${true}"/>
<%@ include file="/WEB-INF/views/common/issueList.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

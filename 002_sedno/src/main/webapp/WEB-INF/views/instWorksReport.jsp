<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Works report: <c:out value="${institution.name}"/></h1>
<%@ include file="/WEB-INF/views/common/institutionMenu.jspf" %>
<form:form modelAttribute="reportSearchRequest" action="${ctx}/institutions/${institution.idInstitution}/reports/instWorksReport/search" method="get">
<%@ include file="/WEB-INF/views/common/reportFilter.jspf" %>
  Institution level <form:select path="filter.instLevel"><form:options/></form:select>
  Best works limit <form:input path="filter.institutionBestWorksLimit" size="4"/>
  <input type="submit" value="Search"/>
</form:form>
<c:if test="${not empty instWorksReportSearchResult}">
  <p><a href="${printLink}">Print</a> | <a href="${exportCsvLink}">CSV</a></p>
  <c:set var="reportResult" value="${instWorksReportSearchResult.guiSearchResult}"/>
  <%@ include file="/WEB-INF/views/common/reportRows.jspf" %>
  <c:set var="pagingResult" value="${reportResult}"/><c:set var="pagingLink" value="${pageLink}"/>
  <%@ include file="/WEB-INF/views/common/paging.jspf" %>
</c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

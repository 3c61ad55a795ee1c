<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Works report: <c:out value="${institution.name}"/></h1>
<p>Publication years <c:out value="${reportSearchRequest.filter.base.publicationYearFrom}"/>-<c:out value="${reportSearchRequest.filter.base.publicationYearTo}"/>, at most <c:out value="${maxRecords}"/> records.</p>
<c:set var="reportResult" value="${instWorksReportSearchResult.guiSearchResult}"/>
<%@ include file="/WEB-INF/views/common/reportRows.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Import of the mappings</h1>
<p><spring:message code="${sessionScope.importResult}" text="${sessionScope.importResult}"/></p>
<p><a href="${ctx}/externalMappingsImport">Import another file</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

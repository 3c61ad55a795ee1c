<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>About</h1>
<p>PBN - Polska Bibliografia Naukowa: the bibliography of Polish science.</p>
<c:if test="${not empty applicationScope.properties}"><p>Version: <c:out value="${applicationScope.properties['sedno.webapp.version']}"/></p></c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Error</h1>
<p>An error occurred while handling the request.</p>
<c:if test="${not empty requestScope['javax.servlet.error.message']}"><p><c:out value="${requestScope['javax.servlet.error.message']}"/></p></c:if>
<p><a href="${ctx}/">Main page</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

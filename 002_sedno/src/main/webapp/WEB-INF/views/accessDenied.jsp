<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Access denied</h1>
<p>You have no right to see this page. <a href="${ctx}/">Main page</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

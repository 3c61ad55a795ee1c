<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>You have been logged out</h1>
<p><a href="${ctx}/login">Log in again</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

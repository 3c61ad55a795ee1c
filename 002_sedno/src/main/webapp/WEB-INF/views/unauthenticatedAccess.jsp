<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Log in first</h1>
<p>This page is for logged-in users. <a href="${ctx}/login">Log in</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

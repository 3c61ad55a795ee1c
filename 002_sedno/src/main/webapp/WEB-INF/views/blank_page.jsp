<%@ include file="/WEB-INF/views/common/header.jspf" %>
<p><a href="${ctx}/">Main page</a> | <a href="${ctx}/login">Log in</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Contacts</h1>
<p>Questions and problems: use <a href="${ctx}/myIssues">issues</a> or write to the administrators.</p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

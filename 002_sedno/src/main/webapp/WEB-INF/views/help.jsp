<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Help</h1>
<p>Use the menu to search, add works (<a href="${ctx}/addWorks">Add works</a>), and to manage your profile and contributions.</p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>The wizard step has expired</h1>
<p>The data of this wizard step is no longer available. Start the wizard again: <a href="${ctx}/work-wizard">add a work</a>.</p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Change log</h1>
<p>Changes of the PBN service.</p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

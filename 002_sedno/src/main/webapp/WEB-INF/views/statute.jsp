<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Statute</h1>
<p>The terms of use of the PBN service.</p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

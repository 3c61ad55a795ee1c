<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Identity not activated</h1>
<p>Your external identity is bound to an account but not activated yet. Follow the link in the e-mail we sent you.</p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Create account</h1>
<form:form modelAttribute="NEW_USER_FORM" action="${ctx}/createAccount" method="post">
  <table>
    <tr><td>Login (e-mail)</td><td><form:input path="login"/></td></tr>
    <tr><td>First name</td><td><form:input path="firstName"/></td></tr>
    <tr><td>Last name</td><td><form:input path="lastName"/></td></tr>
    <tr><td>Password</td><td><form:password path="registrationPassword"/></td></tr>
    <tr><td>Repeat password</td><td><form:password path="passwordConfirm"/></td></tr>
  </table>
  <input type="submit" name="log" value="Create account"/>
</form:form>
<h2>Activation e-mail not received?</h2>
<form:form modelAttribute="MAIL_INPUT" action="${ctx}/createAccount" method="post">
  E-mail: <form:input path="value"/>
  <input type="submit" name="resend" value="Send the activation e-mail again"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

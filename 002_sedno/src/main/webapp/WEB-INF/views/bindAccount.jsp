<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Bind your external identity</h1>
<h2>I have a PBN account</h2>
<c:if test="${not empty bindAccountResult}"><sedno:messages messageContainer="${bindAccountResult}" path="*"/></c:if>
<form action="${ctx}/bindAccount/bindToExistingAccount" method="post">
  E-mail (login) of the account: <input type="text" name="bindToEmail"/>
  <input type="submit" value="Bind"/>
</form>
<h2>I have no PBN account</h2>
<c:if test="${not empty createAccountResult}"><sedno:messages messageContainer="${createAccountResult}" path="*"/></c:if>
<form:form modelAttribute="newAccountForm" action="${ctx}/bindAccount/createAccountAndBind" method="post">
  <table>
    <tr><td>Login (e-mail)</td><td><form:input path="login"/></td></tr>
    <tr><td>First name</td><td><form:input path="firstName"/></td></tr>
    <tr><td>Last name</td><td><form:input path="lastName"/></td></tr>
    <tr><td>Password</td><td><form:password path="registrationPassword"/></td></tr>
    <tr><td>Repeat password</td><td><form:password path="passwordConfirm"/></td></tr>
  </table>
  <input type="submit" value="Create account and bind"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

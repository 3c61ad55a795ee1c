<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Forgotten password</h1>
<form:form modelAttribute="passwordResetterForm" action="${ctx}/resetAccountPassword" method="post">
  <form:errors path="*" element="div" cssClass="messageERROR"/>
  <table>
    <tr><td>Login or backup e-mail</td><td><form:input path="email"/></td></tr>
  </table>
  <input type="submit" value="Send a link to reset the password"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

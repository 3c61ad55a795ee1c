<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Set password</h1>
<form:form modelAttribute="passwordSetterForm" action="${ctx}/setPassword/confirm" method="post">
  <form:errors path="*" element="div" cssClass="messageERROR"/>
  <table>
    <tr><td>New password</td><td><form:password path="newPass"/></td></tr>
    <tr><td>Repeat new password</td><td><form:password path="confirm"/></td></tr>
  </table>
  <input type="submit" value="Set password"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

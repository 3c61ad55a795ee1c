<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Change password</h1>
<form:form modelAttribute="passwordChangerForm" action="${ctx}/changePassword" method="post">
  <form:errors path="*" element="div" cssClass="messageERROR"/>
  <table>
    <tr><td>Current password</td><td><form:password path="oldPass"/></td></tr>
    <tr><td>New password</td><td><form:password path="newPass"/></td></tr>
    <tr><td>Repeat new password</td><td><form:password path="confirm"/></td></tr>
  </table>
  <input type="submit" value="Change password"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

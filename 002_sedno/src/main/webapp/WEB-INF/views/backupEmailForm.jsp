<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Backup e-mail</h1>
<form:form modelAttribute="backupEmailForm" action="${ctx}/backupEmailForm" method="post">
  <form:errors path="*" element="div" cssClass="messageERROR"/>
  Backup e-mail: <form:input path="backupEmail"/>
  <input type="submit" value="Save"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

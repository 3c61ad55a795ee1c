<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Edit user <c:out value="${sednoUser.login}"/></h1>
<c:set var="saveUrl" value="${ctx}/users/${fn:escapeXml(sednoUser.login)}/save"/>
<form:form modelAttribute="sednoUser" action="${saveUrl}" method="post">
  <table>
    <tr><td>First name</td><td><form:input path="firstName"/></td></tr>
    <tr><td>Last name</td><td><form:input path="lastName"/></td></tr>
    <tr><td>Status</td><td><c:out value="${sednoUser.status}"/>, locked: <c:out value="${sednoUser.accountLocked}"/>, disabled: <c:out value="${sednoUser.accountDisabled}"/></td></tr>
  </table>
  <input type="submit" name="savePersonalData" value="Save"/>
  <input type="submit" name="activateAccount" value="Activate"/>
  <input type="submit" name="disableAccount" value="Disable"/>
  <input type="submit" name="enableAccount" value="Enable"/>
  <input type="submit" name="unlockAccount" value="Unlock"/>
  <input type="submit" name="resendActivationEmail" value="Resend activation e-mail"/>
</form:form>
<h2>Login and backup e-mail</h2>
<form:form modelAttribute="sednoUser" action="${saveUrl}" method="post">
  Login <form:input path="login"/> Backup e-mail <form:input path="backupEmail"/>
  <input type="submit" name="updateLoginAndBackupEmail" value="Update"/>
</form:form>
<h2>Roles</h2>
<table border="1">
  <c:forEach items="${sednoUser.roles}" var="r">
    <tr><td><c:out value="${r.contextRoleName}"/></td>
      <td><form action="${saveUrl}" method="post"><input type="hidden" name="roleId" value="${r.idRole}"/><input type="submit" name="removeRole" value="Remove"/></form></td></tr>
  </c:forEach>
</table>
<form action="${saveUrl}" method="post">
  Role <select name="selectedRoleName">
    <c:forEach items="SEDNO_USER,ADMIN,BIBLIOGRAPHY_MANAGER,JOURNAL_REPRESENTATIVE,JOURNAL_OPERATOR,JOURNAL_QUESTIONNAIRE_CONSUMER,WORK_IMPORTER,EXTERNAL_USER" var="rn">
      <option value="${rn}" <c:if test="${rn == selectedRoleName}">selected="selected"</c:if>>${rn}</option>
    </c:forEach>
  </select>
  Institution id <input type="text" name="selectedInstitutionId" value="<c:out value='${selectedInstitutionId}'/>"/>
  Journal id <input type="text" name="selectedJournalId" value="<c:out value='${selectedJournalId}'/>"/>
  <input type="submit" name="addRole" value="Add role"/>
  <br/>Find the
  <select name="searchedFor"><option value="institution">institution</option><option value="journal">journal</option></select>
  by name <input type="text" name="defaultSearchValue"/>
  <input type="submit" name="goToSearchEngine" value="Search"/>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

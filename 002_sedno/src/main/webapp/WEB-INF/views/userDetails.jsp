<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>User <c:out value="${sednoUser.login}"/></h1>
<table>
  <tr><td>Name</td><td><c:out value="${sednoUser.fullName}"/></td></tr>
  <tr><td>Status</td><td><c:out value="${sednoUser.status}"/></td></tr>
  <tr><td>Backup e-mail</td><td><c:out value="${sednoUser.backupEmail}"/> <c:out value="${sednoUser.backupEmailStatus}"/></td></tr>
  <tr><td>Locked</td><td><c:out value="${sednoUser.accountLocked}"/></td></tr>
  <tr><td>Disabled</td><td><c:out value="${sednoUser.accountDisabled}"/></td></tr>
  <tr><td>Last login</td><td><fmt:formatDate value="${sednoUser.lastSuccessfulLogin}" pattern="yyyy-MM-dd HH:mm"/> (<c:out value="${sednoUser.loginCount}"/> logins)</td></tr>
  <tr><td>Person</td><td><c:if test="${not empty sednoUser.opiPerson}"><a href="${ctx}/persons/${sednoUser.opiPerson.idPerson}"><c:out value="${sednoUser.opiPerson.fullName}"/></a></c:if></td></tr>
  <tr><td>Roles</td><td><c:forEach items="${sednoUser.roles}" var="r"><c:out value="${r.contextRoleName}"/><br/></c:forEach></td></tr>
</table>
<p><a href="${ctx}/users/<c:out value='${sednoUser.login}'/>/edit">Edit</a></p>
<h2>E-mails sent to the user</h2>
<table border="1">
  <tr><th>Subject</th><th>State</th><th>Tries</th><th>Last try</th></tr>
  <c:forEach items="${emailsToUser}" var="m">
    <tr><td><c:out value="${m.subject}"/></td><td><c:out value="${m.state}"/></td><td><c:out value="${m.numberOfTries}"/></td><td><fmt:formatDate value="${m.timeOfLastTry}" pattern="yyyy-MM-dd HH:mm"/></td></tr>
  </c:forEach>
</table>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Notification settings</h1>
<form:form modelAttribute="userSettings" action="${ctx}/userSettings" method="post">
  <form:errors path="*" element="div" cssClass="messageERROR"/>
  <table>
    <tr><th>Notification</th><th>Send</th><th>Interval (days)</th></tr>
    <tr><td>Authorship confirmation requests</td><td><form:checkbox path="authorshipRequestSend"/></td><td><form:input path="authorshipRequestInterval"/></td></tr>
    <tr><td>Affiliation confirmation requests</td><td><form:checkbox path="affiliationRequestSend"/></td><td><form:input path="affiliationRequestInterval"/></td></tr>
    <tr><td>Work change information</td><td><form:checkbox path="workChangeInfoSend"/></td><td><form:input path="workChangeInfoInterval"/></td></tr>
    <tr><td>Change rejections</td><td><form:checkbox path="changeRejectionSend"/></td><td><form:input path="changeRejectionInterval"/></td></tr>
    <tr><td>Vote requests</td><td><form:checkbox path="changeVoteRequestSend"/></td><td><form:input path="changeVoteRequestInterval"/></td></tr>
    <tr><td>Vote reminders</td><td><form:checkbox path="changeVoteReminderSend"/></td><td><form:input path="changeVoteReminderInterval"/></td></tr>
  </table>
  <input type="submit" value="Save"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

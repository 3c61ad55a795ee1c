<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Profile: <c:out value="${sednoUser.fullName}"/></h1>
<c:set var="tab" value="${empty currentTab ? 'personal' : currentTab}"/>
<c:if test="${not empty userAvatarVersion}"><img src="${ctx}/users/${sednoUser.idSednoUser}/avatar/${userAvatarVersion}" alt="avatar" height="80"/></c:if>
<form action="${ctx}/uploadUserAvatar" method="post" enctype="multipart/form-data">Avatar: <input type="file" name="files[]"/> <input type="submit" value="Upload"/></form>
<form action="${ctx}/deleteUserAvatar" method="post"><input type="submit" value="Delete avatar"/></form>

<h2>Personal data</h2>
<form:form modelAttribute="sednoUser" action="${ctx}/profile" method="post">
  <input type="hidden" name="currentTab" value="${tab}"/>
  <form:errors path="*" element="div" cssClass="messageERROR"/>
  <table>
    <tr><td>Login</td><td><c:out value="${sednoUser.login}"/></td></tr>
    <tr><td>First name</td><td><form:input path="firstName"/></td></tr>
    <tr><td>Last name</td><td><form:input path="lastName"/></td></tr>
    <tr><td>Scientific title</td><td><form:input path="profile.scientificTitle"/></td></tr>
    <tr><td>Public e-mail</td><td><form:input path="profile.publicEmail"/></td></tr>
    <tr><td>Home page</td><td><form:input path="profile.homePage"/></td></tr>
    <tr><td>Contact</td><td><form:textarea path="profile.contactInfo"/></td></tr>
    <tr><td>Degrees (OPI)</td><td><c:out value="${degreesData.degreesNamesFromOpi}"/></td></tr>
    <tr><td>Disciplines</td><td><c:forEach items="${sednoUser.profile.disciplines}" var="d"><c:out value="${d.labelEn}"/>; </c:forEach></td></tr>
    <tr><td>Other profiles</td><td>
      <c:forEach items="${sednoUser.profile.otherProfiles}" varStatus="s"><form:input path="profile.otherProfiles[${s.index}]"/><br/></c:forEach>
      <input type="submit" name="addOtherProfileLink" value="Add profile link"/></td></tr>
    <tr><td>Employments</td><td>
      <c:forEach items="${sednoUser.profile.employments}" var="e" varStatus="s">
        <form:input path="profile.employments[${s.index}].institutionName"/>
        <c:if test="${not empty e.institution}">(<a href="${ctx}/institutions/${e.institution.idInstitution}"><c:out value="${e.institution.name}"/></a>)</c:if><br/>
      </c:forEach>
      <input type="submit" name="addEmployment" value="Add employment"/></td></tr>
  </table>
  <input type="submit" name="savePersonalData" value="Save"/>
</form:form>
<c:forEach items="${sednoUser.profile.otherProfiles}" var="op" varStatus="s">
  <form action="${ctx}/profile" method="post"><c:out value="${op}"/>
    <input type="hidden" name="selectedIndex" value="${s.index}"/><input type="submit" name="deleteOtherProfileLink" value="Delete link"/></form>
</c:forEach>
<c:forEach items="${sednoUser.profile.employments}" var="e" varStatus="s">
  <form action="${ctx}/profile" method="post"><c:out value="${e.institutionName}"/>
    <input type="hidden" name="selectedIndex" value="${s.index}"/>
    <input type="hidden" name="currentTab" value="${tab}"/>
    <input type="hidden" name="clientSideConfig" value=""/>
    <input type="hidden" name="defaultSearchValue" value="<c:out value='${e.institutionName}'/>"/>
    <input type="submit" name="goToSearchEngine" value="Choose the institution"/>
    <input type="submit" name="unbindInstitution" value="Unbind institution"/>
    <input type="submit" name="deleteEmployment" value="Delete employment"/>
  </form>
</c:forEach>

<h2>Backup e-mail</h2>
<form action="${ctx}/profile" method="post">
  <input type="hidden" name="currentTab" value="${tab}"/>
  <input type="hidden" name="statusOfProvidingNewBackupEmail" value="NO"/>
  Backup e-mail: <input type="text" name="backupEmail" value="<c:out value='${sednoUser.backupEmail}'/>"/>
  (<c:out value="${sednoUser.backupEmailStatus}"/>)
  <input type="submit" name="saveNewBackupEmail" value="Save backup e-mail"/>
  <c:if test="${not empty sednoUser.backupEmail}">
    <input type="submit" name="resendActivationBackupEmail" value="Resend activation"/>
    <input type="submit" name="deleteBackupEmail" value="Delete"/>
    <c:if test="${sednoUser.backupEmailActivated}"><input type="submit" name="promoteBackupEmail" value="Make it my login"/></c:if>
  </c:if>
</form>

<h2>Person in the OPI register</h2>
<c:catch var="personNotLoaded"><c:set var="boundPerson" value="${sednoUser.opiPerson}"/><c:set var="boundPersonName" value="${boundPerson.opiFullName}"/></c:catch>
<c:choose>
  <c:when test="${not empty boundPerson}">
    <a href="${ctx}/persons/${boundPerson.idPerson}"><c:out value="${boundPersonName}"/></a>
    <a href="${ctx}/binding/unbindPerson?sednoLogin=<c:out value='${sednoUser.login}'/>">Unbind</a>
  </c:when>
  <c:otherwise>
    <form action="${ctx}/binding/bindPerson" method="post">
      <input type="hidden" name="sednoLogin" value="<c:out value='${sednoUser.login}'/>"/>
      PESEL: <input type="text" name="peselInputField"/> <input type="submit" value="Bind"/>
    </form>
  </c:otherwise>
</c:choose>
<p><a href="${ctx}/changePassword">Change password</a> | <a href="${ctx}/setPassword">Send me a link to set a password</a> | <a href="${ctx}/userSettings">Notification settings</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

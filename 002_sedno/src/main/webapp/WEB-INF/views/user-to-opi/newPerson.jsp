<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>New person</h1>
<p>No person with PESEL <c:out value="${pesel}"/> was found. Give the data of the new person.</p>
<form:form modelAttribute="personData" action="${ctx}/binding/addPerson" method="post">
  <input type="hidden" name="peselNumber" value="<c:out value='${pesel}'/>"/>
  <input type="hidden" name="redirectUrl" value="<c:out value='${redirectUrl}'/>"/>
  <table>
    <tr><td>First name</td><td><form:input path="firstName"/></td></tr>
    <tr><td>Second name</td><td><form:input path="secondName"/></td></tr>
    <tr><td>Last name prefix</td><td><form:input path="lastNamePrefix"/></td></tr>
    <tr><td>Last name</td><td><form:input path="lastName"/></td></tr>
    <tr><td>Degrees</td><td><form:checkboxes path="scientificTitles" items="${allDegrees}"/></td></tr>
  </table>
  <input type="submit" value="Add person"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

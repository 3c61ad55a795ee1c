<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Add a person</h1>
<form:form modelAttribute="personData" action="${ctx}/persons/addNewPerson" method="post">
  <table>
    <tr><td>PESEL</td><td><form:input path="pesel"/></td></tr>
    <tr><td>First name</td><td><form:input path="firstName"/></td></tr>
    <tr><td>Second name</td><td><form:input path="secondName"/></td></tr>
    <tr><td>Last name prefix</td><td><form:input path="lastNamePrefix"/></td></tr>
    <tr><td>Last name</td><td><form:input path="lastName"/></td></tr>
    <tr><td>Degrees</td><td><form:checkboxes path="scientificTitles" items="${allDegrees}"/></td></tr>
  </table>
  <input type="submit" value="Add"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

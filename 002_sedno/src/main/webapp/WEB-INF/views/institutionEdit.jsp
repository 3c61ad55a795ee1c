<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="inst" value="${institutionEditFormModel.institution}"/>
<h1>Edit: <c:out value="${inst.name}"/></h1>
<form:form modelAttribute="institutionEditFormModel" action="${ctx}/institutions/edit" method="post">
  <form:hidden path="institution.idInstitution"/>
  <table>
    <tr><td>English name</td><td><form:input path="institution.engName"/></td></tr>
    <tr><td>Alternative names</td><td>
      <c:forEach items="${inst.alternativeNames}" varStatus="s"><form:input path="institution.alternativeNames[${s.index}]"/><br/></c:forEach>
      <form:input path="addAlternativeNameNo" size="2"/> <input type="submit" name="addAlternativeName" value="Add names"/></td></tr>
    <tr><td>Questionnaire 2013 unit type</td><td><select name="newUnitType"><option value="">-</option>
      <c:forEach items="EXACT_SCIENCES,HUMANITIES,LIFE_SCIENCES,ARTS" var="ut"><option value="${ut}" <c:if test="${ut == inst.institutionQuest2013UnitType}">selected="selected"</c:if>>${ut}</option></c:forEach></select></td></tr>
  </table>
  Remove name no. <input type="text" name="selectedIndex" size="2" value="0"/> <input type="submit" name="removeAlternativeName" value="Remove"/>
  <br/><input type="submit" name="saveInstitution" value="Save"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

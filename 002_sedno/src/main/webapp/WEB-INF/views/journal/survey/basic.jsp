<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="surveyStep" value="basic"/><%@ include file="/WEB-INF/views/journal/survey/steps.jspf" %>
<form:form modelAttribute="survey" action="${flowExecutionUrl}" method="post">
<table>
  <tr><td>Original title</td><td><form:input path="document.originalTitle" size="80"/></td></tr>
  <tr><td>English title</td><td><form:input path="document.engTitle" size="80"/></td></tr>
  <tr><td>Short title</td><td><form:input path="document.shortTitle" size="40"/></td></tr>
  <tr><td>Previous title</td><td><form:input path="document.previousTitle" size="80"/></td></tr>
  <tr><td>ISSN / eISSN</td><td><sedno:input path="document.issn" size="9" readonly="${issnReadonly}"/> <sedno:input path="document.eissn" size="9" readonly="${eissnReadonly}"/></td></tr>
  <tr><td>DOI</td><td><form:input path="document.doi"/></td></tr>
  <tr><td>Web site</td><td><form:input path="document.webSite" size="60"/></td></tr>
  <tr><td>Country</td><td><form:select path="document.journalCountry"><form:option value="" label="-"/><form:options items="${countriesDict}" itemValue="id" itemLabel="labelEn"/></form:select></td></tr>
  <tr><td>Science type</td><td><form:select path="document.scienceType"><form:option value="" label="-"/><form:options items="${scienceTypesDict}" itemValue="id" itemLabel="labelEn"/></form:select></td></tr>
  <tr><td>Evaluated version</td><td><form:select path="document.evaluatedVersion"><form:option value="" label="-"/><form:options items="${mediaTypesDict}" itemValue="id" itemLabel="labelEn"/></form:select></td></tr>
  <tr><td>Disciplines</td><td><form:select path="document.disciplines" multiple="true" items="${disciplinesDict}" itemValue="id" itemLabel="labelEn"/></td></tr>
  <tr><td>Thomson Reuters disciplines</td><td><form:select path="document.trDisciplines" multiple="true" items="${trDisciplinesDict}" itemValue="id" itemLabel="item"/></td></tr>
  <tr><td>Languages of the articles</td><td><form:select path="document.articleLanguages" multiple="true" items="${languagesDict}" itemValue="id" itemLabel="labelEn"/></td></tr>
  <tr><td>Start year</td><td><form:input path="document.journalStartYear" size="4"/></td></tr>
  <tr><td>Editor in chief</td><td><form:input path="document.editorInChief.title" size="8"/> <form:input path="document.editorInChief.firstName"/> <form:input path="document.editorInChief.lastName"/>
    e-mail <form:input path="document.editorInChief.email"/><br/>affiliation <form:input path="document.editorInChief.affiliation" size="50"/> <form:select path="document.editorInChief.affiliationCountry"><form:option value="" label="-"/><form:options items="${countriesDict}" itemValue="id" itemLabel="labelEn"/></form:select></td></tr>
  <tr><td>Editorial office</td><td><form:input path="document.editorialOffice.institutionName" size="40"/><br/>
    <form:input path="document.editorialOffice.street"/> <form:input path="document.editorialOffice.postCode" size="6"/> <form:input path="document.editorialOffice.city"/> <form:select path="document.editorialOffice.country"><form:option value="" label="-"/><form:options items="${countriesDict}" itemValue="id" itemLabel="labelEn"/></form:select><br/>
    phone <form:input path="document.editorialOffice.phoneNo"/> e-mail <form:input path="document.editorialOffice.email"/></td></tr>
  <tr><td>Publisher</td><td><form:input path="document.publisher.institutionName" size="40"/> web site <form:input path="document.publisher.webSite"/><br/>
    <form:input path="document.publisher.street"/> <form:input path="document.publisher.postCode" size="6"/> <form:input path="document.publisher.city"/> <form:select path="document.publisher.country"><form:option value="" label="-"/><form:options items="${countriesDict}" itemValue="id" itemLabel="labelEn"/></form:select><br/>
    phone <form:input path="document.publisher.phoneNo"/> contact person <form:input path="document.publisher.contactPerson"/></td></tr>
  <tr><td>Additional information</td><td><form:textarea path="document.additionalInfo" rows="3" cols="60"/></td></tr>
  <tr><td colspan="2"><label><form:checkbox path="authorClaimsJournalRepresentative"/> I represent the journal</label></td></tr>
</table>
<input type="submit" name="_eventId_saveDraft" value="Save a draft"/> <input type="submit" name="_eventId_next" value="Next"/>
<label><input type="checkbox" name="forceAction" value="true"/> accept the warnings</label> <input type="submit" name="_eventId_cancel" value="Cancel"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1><c:choose><c:when test="${journal.idJournal > 0}">Edit the journal <c:out value="${journal.title}"/></c:when><c:otherwise>New journal</c:otherwise></c:choose></h1>
<c:set var="ev" value="${flowExecutionUrl}&_eventId="/>
<form:form modelAttribute="journal" action="${flowExecutionUrl}" method="post">
<table>
  <tr><td>Title</td><td><form:input path="title" size="80"/></td></tr>
  <tr><td>Language of the title</td><td><form:select path="titleLang"><form:option value="" label="-"/><c:forEach items="${languagesDict}" var="l"><form:option value="${l.item}"><c:out value="${l.labelEn}"/></form:option></c:forEach></form:select></td></tr>
  <tr><td>Previous title</td><td><form:input path="previousTitle" size="80"/></td></tr>
  <tr><td>ISSN / eISSN</td><td><form:input path="issn" size="9"/> <form:input path="eissn" size="9"/></td></tr>
  <tr><td>Publisher</td><td><form:input path="publisherName" size="60"/></td></tr>
  <tr><td>Web site</td><td><form:input path="webSite" size="60"/></td></tr>
  <tr><td>Editor in chief</td><td><form:input path="editorInChief.firstName"/> <form:input path="editorInChief.lastName"/> e-mail <form:input path="editorInChief.email"/></td></tr>
  <tr><td>Editorial office</td><td><form:input path="editorialOffice.institutionName" size="40"/> <form:input path="editorialOffice.orgUnit" size="30"/><br/>
    <form:input path="editorialOffice.street"/> <form:input path="editorialOffice.postCode" size="6"/> <form:input path="editorialOffice.city"/>
    <form:select path="editorialOffice.country"><c:forEach items="${countriesDict}" var="co"><form:option value="${co.item}"><c:out value="${co.labelEn}"/></form:option></c:forEach></form:select><br/>
    phone <form:input path="editorialOffice.phoneNo"/> fax <form:input path="editorialOffice.faxNo"/> e-mail <form:input path="editorialOffice.email"/></td></tr>
  <tr><td>Identifiers</td><td>
    <c:forEach items="${journal.identifiers}" var="ji" varStatus="s">
      <form:select path="identifiers[${s.index}].type"><c:forEach items="${journal.ext.availableIdentifierTypes}" var="t"><form:option value="${t}"/></c:forEach></form:select>
      <form:input path="identifiers[${s.index}].value"/> <a href="${ev}removeJournalIdentifier&amp;selectedIndex=${s.index}">remove</a><br/>
    </c:forEach>
    <input type="submit" name="_eventId_addJournalIdentifier" value="Add an identifier"/></td></tr>
</table>
<input type="submit" name="_eventId_save" value="Save"/> <input type="submit" name="_eventId_cancel" value="Cancel"/>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Source systems</h1>
<table border="1">
  <tr><th>Code</th><th>Polish</th><th>English</th><th>Institutions</th><th>Imports</th></tr>
  <c:forEach items="${sourceSystems}" var="dto"><c:set var="d" value="${dto.sourceSystem}"/>
    <tr><td><c:out value="${d.item}"/></td><td><c:out value="${d.labelPl}"/></td><td><c:out value="${d.labelEn}"/></td>
      <td><c:forEach items="${dto.institutions}" var="i"><c:out value="${i.name}"/>; </c:forEach></td><td><c:out value="${fn:length(dto.imports)}"/></td></tr></c:forEach>
</table>
<form action="${ctx}/dicts/sourceSystem" method="post">
  Code <input type="text" name="newItem" value="<c:out value='${newItem}'/>"/>
  Polish <input type="text" name="newLabelPl" value="<c:out value='${newLabelPl}'/>"/>
  English <input type="text" name="newLabelEn" value="<c:out value='${newLabelEn}'/>"/>
  Institution id <input type="text" name="newInstId" value="<c:out value='${newInstId}'/>"/>
  <input type="submit" name="addSourceSystem" value="Add"/>
  <br/>Find the institution by name <input type="text" name="defaultSearchValue"/> <input type="submit" name="searchForInstitution" value="Search"/>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

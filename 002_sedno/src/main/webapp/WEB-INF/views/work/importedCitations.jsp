<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Imported citations to process</h1>
<table border="1">
  <c:forEach items="${citationImportEntries}" var="e">
    <tr><td><pre><c:out value="${e.citationText}"/></pre></td>
      <td><a href="${ctx}/work-wizard?citationImportEntryId=${e.idCitationImportEntry}">Add as a work</a>
        <form action="${ctx}/citationImport/resign" method="post"><input type="hidden" name="citationImportEntryId" value="${e.idCitationImportEntry}"/><input type="submit" value="Drop"/></form></td></tr>
  </c:forEach>
</table>
<p><a href="${ctx}/citationImport?citationFormat=BIBTEX">Import more</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Import citations</h1>
<c:if test="${not empty citationImportErrorResult}"><sedno:messages messageContainer="${citationImportErrorResult}" path="*" forceResolve="true"/></c:if>
<c:if test="${not empty citationParseException and citationParseException.row > 0}"><p>Line <c:out value="${citationParseException.row}"/>, column <c:out value="${citationParseException.column}"/>: <c:out value="${citationParseException.wrongLine}"/></p></c:if>
<form action="${ctx}/citationImport/import" method="post">
  Format <select name="citationFormat"><option value="BIBTEX">BibTeX</option></select><br/>
  <textarea name="citationText" rows="15" cols="100"><c:out value="${citationText}"/></textarea><br/>
  <input type="submit" value="Import"/>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

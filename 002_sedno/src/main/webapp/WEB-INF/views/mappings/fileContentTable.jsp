<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Records of the mapping file</h1>
<p>Sort by <a href="${ctx}/externalMappingsViewFile?sortBy=status">status</a> | <a href="${ctx}/externalMappingsViewFile?sortBy=externalId">external id</a> | <a href="${ctx}/externalMappingsViewFile?sortBy=pbnId">PBN id</a></p>
<table border="1">
  <tr><th>External id</th><th>External name</th><th>PBN id</th><th>PBN name</th><th>Status</th></tr>
  <c:forEach items="${sessionScope.externalIdentifiers}" var="r">
    <tr><td><c:out value="${r.externalIdentifier}"/></td><td><c:out value="${r.externalName}"/></td><td><c:out value="${r.pbnIdentifier}"/></td><td><c:out value="${r.PBNName}"/></td><td><c:out value="${r.status}"/></td></tr>
  </c:forEach>
</table>
<p><a href="${ctx}/externalMappingsImportFile">Back</a> | <a href="${ctx}/externalMappingsImportFileConfirm">Import</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

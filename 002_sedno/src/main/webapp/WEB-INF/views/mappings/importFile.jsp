<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Mapping file for <c:out value="${sessionScope.externalIdentifiersSourceSystem}"/> (<c:out value="${sessionScope.externalIdentifiersType}"/>)</h1>
<form action="${ctx}/uploadFile/externalIdFile" method="post" enctype="multipart/form-data">
  CSV file: <input type="file" name="files[]"/> <input type="submit" value="Upload"/>
</form>
<p><a href="${ctx}/externalMappingsImportFileProgress">Parsing finished? (JSON)</a> | <a href="${ctx}/externalMappingsViewFile">Show the records</a></p>
<c:if test="${not empty sessionScope.numALLRecords}">
  <p>Records: <c:out value="${sessionScope.numALLRecords}"/>; OK <c:out value="${sessionScope.numOKRecords}"/>, warnings <c:out value="${sessionScope.numWARNINGRecords}"/>,
     conflicts <c:out value="${sessionScope.numCONFLICTRecords}"/>, not found <c:out value="${sessionScope.numNOTFOUNDRecords}"/>, errors <c:out value="${sessionScope.numERRORRecords}"/></p>
  <ul><c:forEach items="${sessionScope.importProblems}" var="p"><li><c:out value="${p}"/></li></c:forEach></ul>
  <p><a href="${ctx}/externalMappingsImportFileConfirm">Import</a></p>
</c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

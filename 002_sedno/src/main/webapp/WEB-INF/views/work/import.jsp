<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Import of work files</h1>
<form action="${ctx}/uploadFile/importFile" method="post" enctype="multipart/form-data">
  File: <input type="file" name="files[]"/> <input type="submit" value="Upload"/>
</form>
<p><a href="${ctx}/workImport/uploadFile">Uploaded files (JSON)</a> | <a href="${ctx}/workImport/importRuns">Import runs (JSON)</a> | <a href="${ctx}/workImport/lastDoneImport">Last finished import (JSON)</a></p>
<form:form modelAttribute="workImportFormModel" action="${ctx}/workImport/importFiles" method="post">
  Source system <select name="sourceSystem"><c:forEach items="${sourceSystems}" var="ss"><option value="${ss.id}" <c:if test="${ss.id == workImportFormModel.sourceSystem.id}">selected="selected"</c:if>><c:out value="${empty ss.labelEn ? ss.item : ss.labelEn}"/></option></c:forEach></select>
  Ids of the uploaded files (comma separated) <input type="text" name="selectedFiles"/>
  <input type="submit" value="Import"/>
</form:form>
<h2>Finished imports</h2>
<table border="1">
  <c:forEach items="${finishedImportRunStats}" var="st">
    <tr><td><c:out value="${st.run.idImportRun}"/></td><td><c:out value="${st.run.status}"/></td><td><c:out value="${st.params}"/></td>
      <td><a href="${ctx}/workImport/downloadReport/${st.run.idImportRun}">report</a></td></tr>
  </c:forEach>
</table>
<p>(Refresh every <c:out value="${pollDelay}"/> ms to see the progress.)</p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

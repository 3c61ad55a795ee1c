<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Journal score lists</h1>
<c:if test="${not empty error}"><p class="messageERROR"><c:out value="${error}"/></p></c:if>
<c:if test="${not empty exception}"><p class="messageERROR"><c:out value="${exception.message}"/></p></c:if>
<form action="${ctx}/journalScore/uploadFile" method="post" enctype="multipart/form-data">
  New list (CSV): <input type="file" name="file"/> <input type="submit" value="Upload"/>
</form>
<h2>Active lists <c:out value="${beginYear}"/>-<c:out value="${endYear}"/></h2>
<table border="1">
  <tr><th>Year</th><th>List</th><th>Corrections</th><th>Set active</th></tr>
  <c:forEach items="${active}" var="a">
    <tr><td><c:out value="${a.key}"/></td><td><c:out value="${a.value.list.issue}"/></td>
      <td><c:forEach items="${a.value.corrections}" var="cr"><c:out value="${cr.issue}"/> </c:forEach></td>
      <td><form action="${ctx}/journalScore/saveActive" method="post"><input type="hidden" name="year" value="${a.key}"/>
        list <select name="list"><option value="">-</option><c:forEach items="${issues}" var="is"><option value="${is.issueDate}">${is.issueDate} ${is.type}</option></c:forEach></select>
        correction <select name="correction"><option value="">-</option><c:forEach items="${issues}" var="is"><option value="${is.issueDate}">${is.issueDate} ${is.type}</option></c:forEach></select>
        <input type="submit" value="Save"/></form></td></tr>
  </c:forEach>
</table>
<h2>All lists</h2>
<ul><c:forEach items="${issues}" var="is"><li><a href="${ctx}/journalScore/viewList?listIssue=${is.issueDate}"><c:out value="${is.issueDate}"/></a> <c:out value="${is.type}"/></li></c:forEach></ul>
<p><a href="${ctx}/journalScore/status">Computation status (JSON)</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

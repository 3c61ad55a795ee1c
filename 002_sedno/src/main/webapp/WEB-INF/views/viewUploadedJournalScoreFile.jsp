<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Uploaded list <c:out value="${changeList.newJSL.issueDate}"/></h1>
<p>Records: <c:out value="${changeList.numberRecords}"/>, changed: <c:out value="${changeList.numberChanged}"/>, warnings: <c:out value="${changeList.numberWarnings}"/>, errors: <c:out value="${changeList.numberBads}"/>. Complete list: <c:out value="${changeList.complete}"/></p>
<p>Show: <a href="${ctx}/journalScore/viewChanges?show=ALL&amp;sort=${sort}">all</a> | <a href="${ctx}/journalScore/viewChanges?show=ONLY_WARN_AND_ERR&amp;sort=${sort}">warnings and errors</a>;
   sort: <a href="${ctx}/journalScore/viewChanges?show=${show}&amp;sort=BY_POSITION">position</a> | <a href="${ctx}/journalScore/viewChanges?show=${show}&amp;sort=BY_NAME">name</a></p>
<table border="1">
  <tr><th>Position</th><th>Title</th><th>ISSN</th><th>Old score</th><th>New score</th><th>Segment</th><th>Notices</th></tr>
  <c:forEach items="${changeList.filteredSortedChanges}" var="ch">
    <tr><td><c:out value="${ch.position}"/></td><td><c:out value="${ch.title}"/><c:if test="${ch.faulty}"><c:out value="${ch.badLine}"/></c:if><c:if test="${!ch.faulty}"> / <c:out value="${ch.pbnTitle}"/></c:if></td><td><c:out value="${ch.issn}"/></td>
      <td><c:out value="${ch.oldScore}"/></td><td><c:out value="${ch.newScore}"/></td><td><c:out value="${ch.newSegment}"/></td>
      <td><c:forEach items="${ch.notices}" var="n"><c:out value="${n}"/>; </c:forEach><c:if test="${ch.faulty}"> ERROR</c:if></td></tr>
  </c:forEach>
</table>
<form action="${ctx}/journalScore/saveChanges" method="post"><input type="submit" value="Save the list"/></form>
<p><a href="${ctx}/journalScore/manage">Cancel</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

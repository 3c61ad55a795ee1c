<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Score list <c:out value="${jsl.issueDate}"/> (<c:out value="${jsl.type}"/>)</h1>
<table border="1">
  <tr><th>Position</th><th>Journal</th><th>Score</th><th>Segment</th></tr>
  <c:forEach items="${records}" var="r">
    <tr><td><c:out value="${r.position}"/></td><td><a href="${ctx}/journals/${r.journal.idJournal}"><c:out value="${r.journal.title}"/></a></td>
      <td><c:out value="${r.score}"/></td><td><c:out value="${r.segment}"/></td></tr>
  </c:forEach>
</table>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

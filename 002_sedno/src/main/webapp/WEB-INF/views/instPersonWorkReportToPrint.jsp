<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Person works report: <c:out value="${institution.name}"/></h1>
<p>Persons: <c:forEach items="${selectedPersons.guiResultRecords}" var="p"><c:out value="${p.lastName} ${p.firstName}"/>; </c:forEach> (at most <c:out value="${maxRecords}"/> records)</p>
<c:set var="reportResult" value="${instPersonWorkReportSearchResult.guiSearchResult}"/>
<table border="1">
  <c:forEach items="${reportResult.guiResultRecords}" var="rr"><c:set var="rec" value="${rr.record}"/>
    <tr><td>${rec.personId}</td><td>${rec.workId}</td><td><c:out value="${rec.minScoreSum}"/>-<c:out value="${rec.maxScoreSum}"/></td><td><c:out value="${rec.iso690citation}"/></td></tr>
  </c:forEach>
</table>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

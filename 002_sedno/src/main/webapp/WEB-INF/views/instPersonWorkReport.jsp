<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Person works report: <c:out value="${institution.name}"/></h1>
<%@ include file="/WEB-INF/views/common/institutionMenu.jspf" %>
<form:form modelAttribute="reportSearchRequest" action="${ctx}/institutions/${institution.idInstitution}/reports/instPersonWorkReport/search" method="get">
<%@ include file="/WEB-INF/views/common/reportFilter.jspf" %>
  Persons <form:select path="filter.personIds" multiple="true" size="5">
    <c:forEach items="${persons.guiResultRecords}" var="p"><form:option value="${p.id}"><c:out value="${p.lastName} ${p.firstName}"/></form:option></c:forEach>
  </form:select>
  Best works per person <form:input path="filter.personBestWorksLimit" size="4"/>
  <input type="submit" value="Search"/>
</form:form>
<c:if test="${not empty instPersonWorkReportSearchResult}">
  <p><a href="${printLink}">Print</a> | <a href="${exportCsvLink}">CSV</a></p>
  <c:set var="reportResult" value="${instPersonWorkReportSearchResult.guiSearchResult}"/>
  <table border="1">
    <tr><th>Person</th><th>Work</th><th>Score</th><th>Citation</th></tr>
    <c:forEach items="${reportResult.guiResultRecords}" var="rr"><c:set var="rec" value="${rr.record}"/>
      <tr><td><a href="${ctx}/persons/${rec.personId}">${rec.personId}</a></td><td><a href="${ctx}/works/${rec.workId}">${rec.workId}</a></td>
        <td><c:out value="${rec.minScoreSum}"/>-<c:out value="${rec.maxScoreSum}"/></td><td><c:out value="${rec.iso690citation}"/></td></tr>
    </c:forEach>
  </table>
  <c:set var="pagingResult" value="${reportResult}"/><c:set var="pagingLink" value="${pageLink}"/>
  <%@ include file="/WEB-INF/views/common/paging.jspf" %>
</c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

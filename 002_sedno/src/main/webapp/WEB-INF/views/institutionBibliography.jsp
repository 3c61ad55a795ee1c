<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Bibliography: <c:out value="${institution.name}"/></h1>
<%@ include file="/WEB-INF/views/common/institutionMenu.jspf" %>
<p>Non-confirmed works: <c:out value="${numberOfNonConfirmedWorks}"/></p>
<form action="${ctx}/${specificFormActionRelativeUrl}" method="get">
  <input type="text" name="filter.globalKey" value="<c:out value='${searchRequest.filter.globalKey}'/>"/> <input type="submit" value="Search"/>
</form>
<table border="1">
<c:forEach items="${searchResult.guiResultRecords}" var="wr"><tr><td><%@ include file="/WEB-INF/views/common/workRecord.jspf" %></td></tr></c:forEach>
</table>
<c:set var="pagingResult" value="${searchResult}"/><c:set var="pagingLink" value="${pageLink}"/>
<%@ include file="/WEB-INF/views/common/paging.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

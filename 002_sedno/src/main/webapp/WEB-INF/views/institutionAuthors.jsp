<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Authors: <c:out value="${institution.name}"/></h1>
<%@ include file="/WEB-INF/views/common/institutionMenu.jspf" %>
<form action="${ctx}/${specificFormActionRelativeUrl}" method="get">
  <input type="text" name="filter.globalKey" value="<c:out value='${searchRequest.filter.globalKey}'/>"/> <input type="submit" value="Search"/>
</form>
<table border="1">
<c:forEach items="${searchResult.guiResultRecords}" var="r">
  <tr><td><a href="${ctx}/persons/${r.id}"><c:out value="${r.lastName}"/> <c:out value="${r.firstName}"/></a></td><td><c:out value="${r.publicationsNumber}"/></td></tr>
</c:forEach>
</table>
<c:set var="pagingResult" value="${searchResult}"/><c:set var="pagingLink" value="${pageLink}"/>
<%@ include file="/WEB-INF/views/common/paging.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

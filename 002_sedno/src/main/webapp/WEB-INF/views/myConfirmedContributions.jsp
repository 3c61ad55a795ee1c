<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>My confirmed contributions</h1>
<c:if test="${empty confirmedWorksSearchResult}"><p>Your account is not bound to a person.</p></c:if>
<table border="1">
<c:forEach items="${confirmedWorksSearchResult.guiResultRecords}" var="wr"><tr><td><%@ include file="/WEB-INF/views/common/workRecord.jspf" %></td></tr></c:forEach>
</table>
<c:set var="pagingResult" value="${confirmedWorksSearchResult}"/><c:set var="pagingLink" value="${pageLink}"/>
<%@ include file="/WEB-INF/views/common/paging.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

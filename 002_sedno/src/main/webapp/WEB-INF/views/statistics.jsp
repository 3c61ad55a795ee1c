<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Statistics</h1>
<p><a href="${ctx}/statistics/userCountOverTime">Users over time (JSON)</a> |
   <a href="${ctx}/statistics/workCountOverTime">Works over time (JSON)</a></p>
<form action="${ctx}/statistics/workCountPerPublicationYear" method="get">
  Works per publication year, from <input type="text" name="yearFrom" value="${workCountPerPublicationYearFormModel.yearFrom}" size="4"/>
  to <input type="text" name="yearTo" value="${workCountPerPublicationYearFormModel.yearTo}" size="4"/> <input type="submit" value="Show (JSON)"/>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

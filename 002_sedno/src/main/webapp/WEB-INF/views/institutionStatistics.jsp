<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Statistics: <c:out value="${institution.name}"/></h1>
<%@ include file="/WEB-INF/views/common/institutionMenu.jspf" %>
<c:set var="statBase" value="${ctx}/institutions/${institution.idInstitution}/statistics"/>
<form action="${statBase}/instWorkCountPerPublicationYear" method="get">
  Works per publication year, from <input type="text" name="yearFrom" value="${instWorkCountPerPublicationYearFormModel.yearFrom}" size="4"/>
  to <input type="text" name="yearTo" value="${instWorkCountPerPublicationYearFormModel.yearTo}" size="4"/> <input type="submit" value="Show (JSON)"/>
</form>
<p><a href="${statBase}/instScoreListArticleCountPerYear">Articles on the score list per year (JSON)</a> |
   <a href="${statBase}/instWorkCountPerWorkType">Works per type (JSON)</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

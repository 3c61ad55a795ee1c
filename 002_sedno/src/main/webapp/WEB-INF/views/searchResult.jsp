<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Search: <c:out value="${searchCategory}"/></h1>
<form action="${ctx}/search" method="get">
  <select name="searchCategory">
    <c:forEach items="WORK,PERSON,INSTITUTION,JOURNAL" var="cat"><option value="${cat}" <c:if test="${cat == searchCategory}">selected="selected"</c:if>>${cat}</option></c:forEach>
  </select>
  <input type="text" name="filter.globalKey" value="<c:out value='${searchRequest.filter.globalKey}'/>"/>
  <c:if test="${inSelectionMode}"><input type="hidden" name="inSelectionMode" value="true"/></c:if>
  <input type="submit" value="Search"/>
</form>
<c:if test="${inSelectionMode and not empty selectionMode}">
  <c:set var="selectUrl" value="${selectionMode.onSelectRedirectUrl}${fn:contains(selectionMode.onSelectRedirectUrl, '?') ? '&' : '?'}selectedItemId="/>
  <p>Choose one of the results.</p>
</c:if>
<table border="1">
<c:forEach items="${searchResult.guiResultRecords}" var="r">
  <tr><td>
  <c:choose>
    <c:when test="${searchCategory == 'WORK'}"><c:set var="wr" value="${r}"/><%@ include file="/WEB-INF/views/common/workRecord.jspf" %></c:when>
    <c:when test="${searchCategory == 'PERSON'}"><a href="${ctx}/persons/${r.id}"><c:out value="${r.lastName}"/> <c:out value="${r.firstName}"/></a> (<c:out value="${r.publicationsNumber}"/> works)</c:when>
    <c:when test="${searchCategory == 'INSTITUTION'}"><a href="${ctx}/institutions/${r.id}"><c:out value="${r.name}"/></a> <c:out value="${r.addressCity}"/></c:when>
    <c:when test="${searchCategory == 'JOURNAL'}"><a href="${ctx}/journals/${r.id}"><c:out value="${r.title}"/></a> ISSN <c:out value="${r.issn}"/> <c:out value="${r.publisherName}"/></c:when>
  </c:choose>
  </td>
  <c:if test="${not empty selectUrl}"><td><a href="${selectUrl}${r.id}">Select</a></td></c:if>
  </tr>
</c:forEach>
</table>
<c:set var="pagingResult" value="${searchResult}"/><c:set var="pagingLink" value="${pageLink}"/>
<%@ include file="/WEB-INF/views/common/paging.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

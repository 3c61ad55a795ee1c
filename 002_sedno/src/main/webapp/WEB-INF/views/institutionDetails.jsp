<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1><c:out value="${institution.name}"/></h1>
<%@ include file="/WEB-INF/views/common/institutionMenu.jspf" %>
<table>
  <tr><td>English name</td><td><c:out value="${institution.engName}"/></td></tr>
  <tr><td>Parent</td><td><c:if test="${not empty institution.parent}"><a href="${ctx}/institutions/${institution.parent.idInstitution}"><c:out value="${institution.parent.name}"/></a></c:if></td></tr>
  <tr><td>Units</td><td><c:forEach items="${institution.activeChildren}" var="ch"><a href="${ctx}/institutions/${ch.idInstitution}"><c:out value="${ch.name}"/></a><br/></c:forEach></td></tr>
  <tr><td>Web site</td><td><c:out value="${institution.webSite}"/></td></tr>
  <tr><td>E-mail</td><td><c:out value="${institution.email}"/></td></tr>
  <tr><td>Address</td><td><c:set var="adr" value="${institution.address}"/><c:if test="${not empty adr.street or not empty adr.city}"><c:out value="${adr.street} ${adr.streetNumber}, ${adr.postalCode} ${adr.city}, ${adr.country}"/></c:if></td></tr>
</table>
<h2>Statistics <c:out value="${institutionStatistics.fromYear}"/>-<c:out value="${institutionStatistics.toYear}"/></h2>
<table>
  <tr><td>Confirmed works</td><td><c:out value="${institutionStatistics.numberOfConfirmedWorks}"/></td></tr>
  <tr><td>Confirmed works in these years</td><td><c:out value="${institutionStatistics.numberOfConfirmedWorksInYears}"/></td></tr>
  <tr><td>Non-confirmed works</td><td><c:out value="${institutionStatistics.numberOfNonConfirmedWorks}"/></td></tr>
  <tr><td>Articles / books / chapters</td><td><c:out value="${institutionStatistics.numberOfConfirmedArticles}"/> / <c:out value="${institutionStatistics.numberOfConfirmedBooks}"/> / <c:out value="${institutionStatistics.numberOfConfirmedChapters}"/></td></tr>
  <tr><td>Articles on lists A / B / C</td><td><c:out value="${institutionStatistics.numberOfConfirmedArticlesListA}"/> / <c:out value="${institutionStatistics.numberOfConfirmedArticlesListB}"/> / <c:out value="${institutionStatistics.numberOfConfirmedArticlesListC}"/></td></tr>
</table>
<c:if test="${bibliographyManagerRight}"><p>You manage the bibliography of this institution.</p></c:if>
<c:if test="${not empty onSelectRedirectUrl}"><p><a href="${onSelectRedirectUrl}${fn:contains(onSelectRedirectUrl, '?') ? '&' : '?'}selectedItemId=${institution.idInstitution}">Select this institution</a></p></c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

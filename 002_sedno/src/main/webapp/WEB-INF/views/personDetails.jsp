<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1><c:out value="${person.fullName}"/></h1>
<c:if test="${not empty userAvatarVersion and not empty person.boundedUser}"><img src="${ctx}/users/${person.boundedUser.idSednoUser}/avatar/${userAvatarVersion}" alt="avatar" height="80"/></c:if>
<table>
  <tr><td>Degrees</td><td><c:forEach items="${person.qualifications}" var="q"><c:out value="${q}"/> </c:forEach></td></tr>
  <tr><td>Affiliations (OPI)</td><td><c:forEach items="${opiAffiliations}" var="af"><c:out value="${empty af.institution ? af.opiId : af.institution.name}"/> <c:out value="${af.startDate}"/>-<c:out value="${af.endDate}"/><br/></c:forEach></td></tr>
  <tr><td>Non-confirmed works</td><td><c:out value="${numberOfNonConfirmedWorks}"/></td></tr>
</table>
<c:if test="${not empty onSelectRedirectUrl}"><p><a href="${onSelectRedirectUrl}${fn:contains(onSelectRedirectUrl, '?') ? '&' : '?'}selectedItemId=${person.idPerson}">Select this person</a></p></c:if>
<h2>Confirmed works</h2>
<table border="1">
<c:forEach items="${personWorksSearchResult.guiResultRecords}" var="wr"><tr><td><%@ include file="/WEB-INF/views/common/workRecord.jspf" %></td></tr></c:forEach>
</table>
<c:set var="pagingResult" value="${personWorksSearchResult}"/><c:set var="pagingLink" value="${pageLink}&"/>
<%@ include file="/WEB-INF/views/common/paging.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>My institutions</h1>
<table border="1">
  <tr><th>Institution</th><th>Confirmed works</th><th>Non-confirmed works</th><th>Voting cards</th></tr>
  <c:forEach items="${bmInstitutions}" var="bi">
    <tr><td><a href="${ctx}/institutions/${bi.institution.idInstitution}"><c:out value="${bi.institution.name}"/></a></td>
      <td><c:out value="${bi.numberOfConfirmedWorks}"/></td>
      <td><a href="${ctx}/institutions/${bi.institution.idInstitution}/bibliography"><c:out value="${bi.numberOfNonConfirmedWorks}"/></a></td>
      <td><a href="${ctx}/myEmptyInstitutionalVotingCards/institutions/${bi.institution.idInstitution}"><c:out value="${bi.numberOfEmptyInstitutionalVotingCards}"/></a></td></tr>
  </c:forEach>
</table>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

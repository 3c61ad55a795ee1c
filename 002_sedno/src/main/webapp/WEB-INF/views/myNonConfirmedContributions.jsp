<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>My non-confirmed contributions</h1>
<c:if test="${not empty authorConfirmationResult}"><sedno:messages messageContainer="${authorConfirmationResult}" path="*"/></c:if>
<p><a href="${ctx}/myNonConfirmedContributionsWithWaitingWorkChange">With a waiting work change</a> (<c:out value="${numberOfNonConfirmedContributionsWithWorkFrozen}"/>) |
   <a href="${ctx}/myNonConfirmedContributionsWithIncompleteWork">With an incomplete work</a> (<c:out value="${numberOfNonConfirmedContributionsWithIncompleteWork}"/>)</p>
<c:if test="${not empty nonConfirmedContributionsSearchResult}">
<form:form modelAttribute="nonConfirmedContributionsFormModel" action="${ctx}/myNonConfirmedContributions/saveAnswers" method="post">
  <table border="1">
    <tr><th>Work</th><th>I am the author</th></tr>
    <c:forEach items="${nonConfirmedContributionsSearchResult.guiResultRecords}" var="cr">
      <tr><td><c:set var="wr" value="${cr.work}"/><%@ include file="/WEB-INF/views/common/workRecord.jspf" %></td>
        <td><form:radiobutton path="contributionAnswers[${cr.idContribution}]" value="true"/> yes
            <form:radiobutton path="contributionAnswers[${cr.idContribution}]" value="false"/> no</td></tr>
    </c:forEach>
  </table>
  <input type="submit" value="Save the answers"/>
</form:form>
<c:set var="pagingResult" value="${nonConfirmedContributionsSearchResult}"/><c:set var="pagingLink" value="${nonConfirmedContributionsPageLink}"/><c:set var="pagingParam" value="nonConfirmedContributionsPageNo"/>
<%@ include file="/WEB-INF/views/common/paging.jspf" %>
</c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

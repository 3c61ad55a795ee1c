<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Dashboard</h1>
<ul>
  <li><a href="${ctx}/myConfirmedContributions">Confirmed contributions</a>: <c:out value="${userStatistics.numberOfConfirmedContributions}"/></li>
  <li><a href="${ctx}/myNonConfirmedContributions">Non-confirmed contributions</a>: <c:out value="${userStatistics.numberOfNonConfirmedContributions}"/></li>
  <li><a href="${ctx}/myCandidateContributions">Candidate contributions</a>: <c:out value="${userStatistics.numberOfCandidateContributions}"/></li>
  <li><a href="${ctx}/myEmptyPersonalVotingCards">Voting cards</a>: <c:out value="${userStatistics.numberOfEmptyPersonalVotingCards}"/></li>
  <li><a href="${ctx}/citationImport/importedCitationsToProcess">Imported citations to process</a>: <c:out value="${userStatistics.numberOfImportedCitationsToProcess}"/></li>
</ul>
<p><a href="${ctx}/addWorks">Add works</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

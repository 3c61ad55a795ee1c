<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Changes waiting for the vote of the institution</h1>
<c:set var="votingCards" value="${institutionalVotingCards}"/>
<%@ include file="/WEB-INF/views/common/votingCards.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Changes waiting for my vote</h1>
<c:set var="votingCards" value="${personalVotingCards}"/>
<%@ include file="/WEB-INF/views/common/votingCards.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>

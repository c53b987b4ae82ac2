Title_Welcome to CloneTalk|2024.01.01|1
Make a clone, teach it how you talk, and chat with it and your friends.
Your clones learn from the questions and answers you teach them.
end_of_news
